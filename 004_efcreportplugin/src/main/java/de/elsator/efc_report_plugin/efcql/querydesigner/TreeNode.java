/*
 * Holds one node of the query designer tree: a display name, a nesting level, an optional
 * description and payload, and an ordered child list. The parent link is set only by addChild, so
 * code that appends to childs directly leaves parent null.
 */
package de.elsator.efc_report_plugin.efcql.querydesigner;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
	protected String name;
	protected List<TreeNode> childs = new ArrayList<TreeNode>();
	protected int level;
	/**
	 * The empty default means a node built without a description reports "" rather than null.
	 */
	protected String desc = "";
	protected Object info;
	protected TreeNode parent;
	
	public TreeNode() {
	}
	
	public TreeNode(String name, int level) {
		this.name = name;
		this.level = level;
	}

	public TreeNode(String name, int level, String desc) {
		this.name = name;
		this.level = level;
		this.desc = desc;
	}

	public TreeNode(String name, int level, Object info) {
		this.name = name;
		this.level = level;
		this.info = info;
	}
	
	public TreeNode(String name, int level, Object info, String desc) {
		this.name = name;
		this.level = level;
		this.info = info;
		this.desc = desc;
	}

	public TreeNode getParent() {
		return parent;
	}
	
	@Override
	public String toString() {
		// JTree takes its labels from toString, so name is the text the tree shows.
		return name;
	}

	public TreeNode addChild(TreeNode node) {
		childs.add(node);
		node.parent = this;
		return node;
	}
	
	TreeNode[] getChildren(){
	  // Returns a new array, so changing it leaves childs untouched.
	  return childs.toArray(new TreeNode[childs.size()]);
	}
	  
	boolean hasChildren(){
	  return !childs.isEmpty();
	}
	

}
