/*
 * Adds no state or behaviour: each constructor only delegates to TreeNode, and the Services branch
 * uses this type for its module, service and method nodes.
 */
package de.elsator.efc_report_plugin.efcql.querydesigner;

public class SvTreeNode extends TreeNode {
	
	public SvTreeNode() {
		super();
	}
	
	public SvTreeNode(String name, int level) {
		super(name, level);
	}
	
	public SvTreeNode(String name, int level, String desc) {
		super(name, level, desc);
	}

	public SvTreeNode(String name, int level, Object info) {
		super(name, level, info);
	}

	public SvTreeNode(String name, int level, Object info, String desc) {
		super(name, level, info, desc);
	}
}
