/*
 * Stand-in for the maker's navigation module (ifs), which is not available: a menu of a node
 * system. A top menu's parentId is the id of its node system; a sub menu's is its parent menu's.
 */
package com.valdanix.ifs.model;

import com.valdanix.framework.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Table(name = "ifs_menu")
public class Menu extends BaseModel {

	private NodeSystem nodeSystem;
	private FuncDef funcDef;
	private String parentId;
	private String code;
	private String name;
	private String url;
	private String target;
	private String iconHover;
	private String bigIcon;
	private String selectIcon;
	/** 1 hides the menu, 0 shows it. */
	private Integer hide = 0;
	/** 1 grants the menu (and its parents) to every controlled user, 0 only by permission. */
	private Integer beenPms = 0;
	private Integer orderIndex;
	private Integer levelIndex;
	private String hasSplit;
	private String helpUrl;
	private String description;
	private String funcBindTag;
	/** The navigation controls bound to this menu, in their order. */
	private List<MenuBindNav> menuBindNavs = new ArrayList<MenuBindNav>();

	@ManyToOne
	@JoinColumn(name = "nodeSystemId")
	public NodeSystem getNodeSystem() {
		return nodeSystem;
	}

	public void setNodeSystem(NodeSystem nodeSystem) {
		this.nodeSystem = nodeSystem;
	}

	@ManyToOne
	@JoinColumn(name = "funcDefId")
	public FuncDef getFuncDef() {
		return funcDef;
	}

	public void setFuncDef(FuncDef funcDef) {
		this.funcDef = funcDef;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getIconHover() {
		return iconHover;
	}

	public void setIconHover(String iconHover) {
		this.iconHover = iconHover;
	}

	public String getBigIcon() {
		return bigIcon;
	}

	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}

	public String getSelectIcon() {
		return selectIcon;
	}

	public void setSelectIcon(String selectIcon) {
		this.selectIcon = selectIcon;
	}

	public Integer getHide() {
		return hide;
	}

	public void setHide(Integer hide) {
		this.hide = hide;
	}

	public Integer getBeenPms() {
		return beenPms;
	}

	public void setBeenPms(Integer beenPms) {
		this.beenPms = beenPms;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Integer orderIndex) {
		this.orderIndex = orderIndex;
	}

	public Integer getLevelIndex() {
		return levelIndex;
	}

	public void setLevelIndex(Integer levelIndex) {
		this.levelIndex = levelIndex;
	}

	public String getHasSplit() {
		return hasSplit;
	}

	public void setHasSplit(String hasSplit) {
		this.hasSplit = hasSplit;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFuncBindTag() {
		return funcBindTag;
	}

	public void setFuncBindTag(String funcBindTag) {
		this.funcBindTag = funcBindTag;
	}

	@OneToMany(mappedBy = "menu")
	@OrderBy("orderIndex ASC")
	public List<MenuBindNav> getMenuBindNavs() {
		return menuBindNavs;
	}

	public void setMenuBindNavs(List<MenuBindNav> menuBindNavs) {
		this.menuBindNavs = menuBindNavs;
	}
}
