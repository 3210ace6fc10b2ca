/*
 * Marks a query tree node whose selection becomes an ampersand-prefixed module.class reference;
 * every constructor only forwards to the matching TreeNode constructor.
 */
package de.elsator.efc_report_plugin.efcql.querydesigner;

public class BOTreeNode extends TreeNode {
	public BOTreeNode(){
		super();
	}

	public BOTreeNode(String name, int level){
		super(name, level);
	}

	public BOTreeNode(String name, int level, Object info){
		super(name, level, info);
	}

	public BOTreeNode(String name, int level, String desc){
		super(name, level, desc);
	}
	
	public BOTreeNode(String name, int level, Object info, String desc){
		super(name, level, info, desc);
	}

}
