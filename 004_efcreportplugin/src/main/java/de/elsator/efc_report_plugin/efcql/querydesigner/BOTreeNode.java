package de.elsator.efc_report_plugin.efcql.querydesigner;

/**
 * getQueryBuilderQuery turns a selected node of this type into an "&module.className" query.
 */
public class BOTreeNode extends TreeNode {
	public BOTreeNode(){
		super();
	}

	public BOTreeNode(String text, int iconId){
		super(text, iconId);
	}

	public BOTreeNode(String text, int iconId, Object info){
		super(text, iconId, info);
	}

	public BOTreeNode(String text, int iconId, String desc){
		super(text, iconId, desc);
	}
	
	public BOTreeNode(String text, int iconId, Object info, String desc){
		super(text, iconId, info, desc);
	}

}
