/*
 * Turns a flat list of Menu entries into a menu tree. The constructor makes a tree node from each
 * entry with cate 1, keeps those whose superCode is "00" as roots, stores the sref of every other
 * entry as an element, and gathers filter strings from all entries. buildTree must be called
 * afterwards to fill menuList: it attaches children recursively by matching each node's code to
 * other nodes' superCode.
 */
package com.cz.gameplat.sys.util;

import com.cz.framework.LogUtil;
import com.cz.gameplat.sys.bean.MenuTree;
import com.cz.gameplat.sys.entity.Menu;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class MenuManager {
	private final String ROOT_CODE = "00";	
	private List<String> filterList = new ArrayList<String>();
	private List<String> elementList = new ArrayList<String>();
	private List<MenuTree> menuList = new ArrayList<MenuTree>();
	private List<MenuTree> rootList = new ArrayList<MenuTree>();
	private List<MenuTree> dataList = new ArrayList<MenuTree>();
	
	public List<String> getFilterList() {
		return this.filterList;
	}
	
	public List<MenuTree> getMenuList() {
		return this.menuList;
	}
	
	public List<String> getElementList() {
		return this.elementList;
	}
	
	public MenuManager(List<Menu> origList) {
		MenuTree tree;
		
		for (Menu menu : origList) {
			// A null cate throws NullPointerException when unboxed.
			if (menu.getCate().intValue() == 1) {
				tree = getTreeBean(menu);
				
				if (ROOT_CODE.equals(menu.getSuperCode())) {
					rootList.add(tree);
				}
				
				dataList.add(tree);
			} else {
				elementList.add(menu.getSref());
			}
			
			if (menu.getFilter() != null) {
				// Filters are split on ";" and kept unique in first-seen order, so "a;b" then
				// "b;c" gives a, b, c.
				String[] filters = menu.getFilter().split(";");
				for (String filter : filters) {
					if(!filterList.contains(filter)) {
						filterList.add(filter);
					}
				}
			}
		}
	}
	
	/**
	 * Each call appends the roots to menuList again, so calling it twice lists every root twice.
	 */
	public void buildTree() {
		for (MenuTree root : rootList) {
			List<MenuTree> childList = this.getChildList(root.getCode());

			// A node with no children keeps whatever submenu value was copied from its Menu.
			if (childList.size() > 0) {
				root.setSubmenu(childList);
				setChildList(childList, root);
			}

			menuList.add(root);
		}
	}
	
	private List<MenuTree> getChildList(String superCode) {
		List<MenuTree> childList = new ArrayList<MenuTree>();
		
		for (MenuTree menu : dataList) {
			// Scans every node for each lookup, so building the tree costs time quadratic in the
			// node count.
			if (superCode.equals(menu.getSuperCode())) {
				childList.add(menu);
			}			
		}
		
		return childList;
	}
	
	/**
	 * Recurses once per level; codes that form a cycle recurse until StackOverflowError.
	 */
	public void setChildList(List<MenuTree> menuList, MenuTree superMenu) {
		for (MenuTree menu : menuList) {
			List<MenuTree> childList = getChildList(menu.getCode());
	    	
	    	if (childList.size() > 0) {
	    		menu.setSubmenu(childList);	    		
	    		setChildList(childList, menu);
	    	}
		}
	}
	
    private MenuTree getTreeBean(Menu menu) {
    	MenuTree tree = null;
    	try {
			tree = new MenuTree();
			// Copies same-named properties from the Menu onto the new node; on failure the node is
			// still returned, possibly only partly filled.
			BeanUtils.copyProperties(tree, menu);
		} catch (IllegalAccessException e) {
			LogUtil.error("Type conversion failed");
		} catch (InvocationTargetException e) {
			LogUtil.error("Type conversion failed");
		}
		return tree;
	}	
}
