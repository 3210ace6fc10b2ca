/*
 * Builds a fixed-depth Swing tree of the services and business objects that a report query can
 * use, reading them reflectively from a TreeInfo singleton loaded through a caller-supplied class
 * loader. The constructor does all the work once. It reads the business-object entries first, then
 * the service entries, and for each entry it finds or creates the needed nodes by name, so
 * repeated entries merge rather than duplicate. The TreeModel methods afterwards only read
 * TreeNode child lists and use node levels to decide leaves. Reflective failures are printed and
 * rethrown as JRException, except ClassNotFoundException, which reaches the caller unchanged.
 */
package de.elsator.efc_report_plugin.efcql.querydesigner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.sf.jasperreports.engine.JRException;

public class QueryTreeModel implements TreeModel{
	/**
	 * The root has an empty name and level 0. Its single child usableObjects holds the Services
	 * node and then the Business Objects node, so that order is fixed whatever order the entries
	 * arrive in.
	 */
	private TreeNode rootNode;
	private SvTreeNode serviceListNode;
	private BOTreeNode boListNode;
	private TreeNode usableObjects;

	/**
	 * A JRException from any entry getter aborts construction, so the caller never receives a
	 * half-built model.
	 */
	public QueryTreeModel(ClassLoader classLoader) throws JRException, ClassNotFoundException {
		rootNode = new TreeNode("", 0);
		serviceListNode = new SvTreeNode("Services", 1, "Service calls");
		boListNode = new BOTreeNode("Business Objects", 1, "Usable business objects");
		usableObjects = new TreeNode("Usable Objects", 0);
		rootNode.childs.add(usableObjects);
		usableObjects.childs.add(serviceListNode);
		usableObjects.childs.add(boListNode);
		
		Object treeInfo = getTreeInfo(classLoader);
		// getBoEntries must return an array; a null result would throw NullPointerException in the
		// loop below.
		Object[] boEntries = getBoEntries(treeInfo);
		for(Object boEntry : boEntries) {
			BOTreeNode moduleNode = null;
			BOTreeNode objectNode = null;
			// This is a linear search by module name with no break, so on equal names the last
			// match wins. Names are unique here, though, because a module node is only added when
			// none matched.
			for(TreeNode boNode : boListNode.getChildren()) {
				if(boNode.name.equals(getBoEntryModule(boEntry))) {
					moduleNode = (BOTreeNode) boNode;
				}
			}
			// The first entry of a module creates its level-1 node, and later entries of the same
			// module reuse it.
			if(moduleNode == null) {
				boListNode.childs.add(moduleNode = new BOTreeNode(getBoEntryModule(boEntry), 1));				
			}
			for(TreeNode boNode : moduleNode.childs) {
				if(boNode.name.equals(getBoEntryClassName(boEntry))) {
					objectNode = (BOTreeNode) boNode;
				}
			}
			// Only the first entry for a given module and class name becomes a level-2 leaf, so a
			// later duplicate's entry object and description are dropped.
			if(objectNode == null) {
				moduleNode.childs.add(objectNode = new BOTreeNode(getBoEntryClassName(boEntry), 2, boEntry, getBoEntryDesc(boEntry)));				
			}			
		}
		
		// Service entries nest three deep: module at level 1, service at level 2, and method
		// signature at level 3 as the leaf.
		Object[] serviceEntries = getServiceEntries(treeInfo);
		for(Object serviceEntry : serviceEntries) {
			SvTreeNode moduleNode = null;
			SvTreeNode serviceNode = null;
			SvTreeNode methodNode = null;

			for(TreeNode svNode : serviceListNode.childs) {
				if(svNode.name.equals(getServiceEntryModule(serviceEntry))) {
					moduleNode = (SvTreeNode) svNode;
				}
			}
			if(moduleNode == null) {
				serviceListNode.childs.add(moduleNode = new SvTreeNode(getServiceEntryModule(serviceEntry), 1));				
			}
			for(TreeNode svNode : moduleNode.childs) {
				if(svNode.name.equals(getServiceEntryService(serviceEntry))) {
					serviceNode = (SvTreeNode) svNode;
				}
			}
			if(serviceNode == null) {
				moduleNode.childs.add(serviceNode = new SvTreeNode(getServiceEntryService(serviceEntry), 2));				
			}
			for(TreeNode svNode : serviceNode.childs) {
				// The label joins the method name with Arrays.toString of the params. For example,
				// method find with params {"id", "name"} gives find([id, name]), and null params
				// give find(null). Overloads with different params therefore get separate leaves.
				if(svNode.name.equals(getServiceEntryMethod(serviceEntry) + "(" +  Arrays.toString(getServiceEntryParams(serviceEntry)) + ")")) {
					methodNode = (SvTreeNode) svNode;
				}
			}
			if(methodNode == null) {
				// The leaf keeps the raw service entry as info, so getInfoForLeaf can hand it back
				// to the caller.
				serviceNode.childs.add(methodNode = new SvTreeNode(getServiceEntryMethod(serviceEntry) + "(" +  Arrays.toString(getServiceEntryParams(serviceEntry)) + ")", 3, serviceEntry, getServiceEntryDesc(serviceEntry)));				
			}
		}
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
	}

	@Override
	public Object getChild(Object parent, int index) {
		if(parent == null)
			return null;
		// The index goes straight to List.get, so an out-of-range index throws
		// IndexOutOfBoundsException.
		return ((TreeNode)parent).childs.get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		if(parent == null)
			return 0;
		return ((TreeNode)parent).childs.size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// Returns 0 for a null parent, and List.indexOf's -1 when the child is absent. TreeNode
		// does not override equals, so the match is by identity.
		if(parent == null)
			return 0;
		return ((TreeNode)parent).childs.indexOf(child);
	}

	@Override
	public Object getRoot() {
		return rootNode;
	}

	@Override
	public boolean isLeaf(Object node) {
		if(node instanceof BOTreeNode) {
			if(((BOTreeNode)node).level == 2) {
				return true;
			}
			return false;
		}
		if(((TreeNode) node).level == 3)
			return true;
		return false;
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}
	
	public Object getInfoForLeaf(TreeNode leaf) {
		// For leaves built by the constructor this is the reflected entry object; container nodes
		// return null.
		return leaf.info;
	}
	
	public String getDescForLeaf(TreeNode leaf) {
		// Leaves return the entry's getDesc text. The two top containers return their fixed
		// descriptions, and the other containers return the empty-string default.
		return leaf.desc;
	}
	
	/**
	 * Looks up the entry's public no-argument getModule, invokes it and casts the result to
	 * String; a non-String result throws an uncaught ClassCastException. Each checked reflective
	 * exception is printed and rethrown as a JRException carrying only its message.
	 */
	public String getBoEntryModule(Object boEntry) throws JRException {
	    Class[] partypes = new Class[0];
	    Object[] args = new Object[0];
	    try {
			String module = (String) boEntry.getClass().getMethod("getModule", partypes).invoke(boEntry, args);
			return module;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		}
	}
	
	/**
	 * Same reflective pattern as getBoEntryModule, reading getClassname; the result becomes the
	 * level-2 node name.
	 */
	public String getBoEntryClassName(Object boEntry) throws JRException {
	    Class[] partypes = new Class[0];
	    Object[] args = new Object[0];
	    try {
			String className = (String) boEntry.getClass().getMethod("getClassname", partypes).invoke(boEntry, args);
			return className;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		}
	}

	/**
	 * Same reflective pattern, reading getDesc; the result is stored as the leaf's description.
	 */
	public String getBoEntryDesc(Object boEntry) throws JRException {
	    Class[] partypes = new Class[0];
	    Object[] args = new Object[0];
	    try {
			String desc = (String) boEntry.getClass().getMethod("getDesc", partypes).invoke(boEntry, args);
			return desc;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		}
	}
	
	/**
	 * Service entries are read the same way as business-object entries. The module name is the
	 * level-1 grouping key under Services.
	 */
	public String getServiceEntryModule(Object serviceEntry) throws JRException {
	    Class[] partypes = new Class[0];
	    Object[] args = new Object[0];
	    try {
			String module = (String) serviceEntry.getClass().getMethod("getModule", partypes).invoke(serviceEntry, args);
			return module;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		}
	}

	/**
	 * The service name groups method nodes at level 2 under its module.
	 */
	public String getServiceEntryService(Object serviceEntry) throws JRException {
	    Class[] partypes = new Class[0];
	    Object[] args = new Object[0];
	    try {
			String service = (String) serviceEntry.getClass().getMethod("getService", partypes).invoke(serviceEntry, args);
			return service;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		}	
	}
	
	/**
	 * The method name is the first part of the level-3 leaf label.
	 */
	public String getServiceEntryMethod(Object serviceEntry) throws JRException {
	    Class[] partypes = new Class[0];
	    Object[] args = new Object[0];
	    try {
			String method = (String) serviceEntry.getClass().getMethod("getMethod", partypes).invoke(serviceEntry, args);
			return method;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		}
	}
	
	/**
	 * Expects a String[], which the constructor passes to Arrays.toString when building the method
	 * label.
	 */
	public String[] getServiceEntryParams(Object serviceEntry) throws JRException {
	    Class[] partypes = new Class[0];
	    Object[] args = new Object[0];
	    try {
			String[] params = (String[]) serviceEntry.getClass().getMethod("getParams", partypes).invoke(serviceEntry, args);
			return params;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		}
	}
	
	/**
	 * Reads the service entry's getDesc for the method leaf's description.
	 */
	public String getServiceEntryDesc(Object serviceEntry) throws JRException {
	    Class[] partypes = new Class[0];
	    Object[] args = new Object[0];
	    try {
			String desc = (String) serviceEntry.getClass().getMethod("getDesc", partypes).invoke(serviceEntry, args);
			return desc;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		}
	}
	
	// The TreeInfo singleton is loaded reflectively through the given class loader
	private Object getTreeInfo(ClassLoader classLoader) throws JRException, ClassNotFoundException {
		// Class.forName with initialize set to true runs TreeInfo's static initialisers in
		// classLoader before getInstance is invoked statically with a null receiver.
		Object obj = null;
		try {
			Class<?> treeInfoClass = Class.forName("de.elsator.report.TreeInfo", true, classLoader);
			Method method = treeInfoClass.getMethod("getInstance");
			obj = method.invoke(null);
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		}

		return obj;
	}
	
	/**
	 * Both entry lists come from the same TreeInfo instance, each read through a public
	 * no-argument getter and cast to Object[].
	 */
	private Object[] getBoEntries(Object treeInfo) throws JRException {
	    Class[] partypes = new Class[0];
	    Object[] args = new Object[0];
		try {
			Object[] entries = (Object[]) treeInfo.getClass().getMethod("getBoEntries", partypes).invoke(treeInfo, args);
			return entries;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		}
	}
	
	private Object[] getServiceEntries(Object treeInfo) throws JRException {
	    Class[] partypes = new Class[0];
	    Object[] args = new Object[0];
		try {
			Object[] entries = (Object[]) treeInfo.getClass().getMethod("getServiceEntries", partypes).invoke(treeInfo, args);
			return entries;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		}
	}
}
