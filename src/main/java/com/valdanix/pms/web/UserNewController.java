/*
 * Serves the page views for listing, viewing, editing and adding users under /admin/user, plus a
 * JSON list of manage-range options. The form pages get a "user" model attribute, either an empty
 * User or the one loaded by the path id, and return a view name under admin/user.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.enums.ManageRangeEnum;
import com.valdanix.pms.model.User;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/admin/user")
public class UserNewController {
	private Logger log = LoggerFactory.getLogger(UserNewController.class);

	@Resource
	private IUserService userService;

	/**
	 * 列表
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping("queryNew2")
	public String queryForm(Model model) {
		// An empty User gives the list page's search form a "user" object to bind to.
		model.addAttribute("user", new User());
		return "admin/user/userNewList";
	}

	/**
	 * 查看
	 * 
	 * @param id
	 * @param model
	 * @return
	 */
	@RequestMapping("viewNew2/{id}")
	public String viewForm(@PathVariable("id") String id, Model model) {
		// The user is loaded by the path id on each request; updateForm below fills its model the
		// same way.
		model.addAttribute("user", userService.getById(id));
		return "admin/user/userNewViewForm";
	}

	/**
	 * 更新
	 * 
	 * @param id
	 * @param model
	 * @return
	 */
	@RequestMapping("updateNew2/{id}")
	public String updateForm(@PathVariable("id") String id, Model model) {
		model.addAttribute("user", userService.getById(id));
		return "admin/user/userNewUpdateForm";
	}

	/**
	 * 添加
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping("addNew2")
	public String addForm(Model model) {

		model.addAttribute("user", new User());
		return "admin/user/userNewAddForm";
	}

	/**
	 * 加载管理范围
	 */
	@RequestMapping("loadManageRange")
	@ResponseBody
	public List<Map<String, String>> loadManageRange() {

		List<Map<String, String>> list = Lists.newArrayList();
		Map<String, String> map = null;
		// Builds one map per ManageRangeEnum constant in values() order, with the key as "id" and
		// the value as "text"; e.g. a constant with key 1 and value "X" yields
		// {"id":"1","text":"X"}.
		for (ManageRangeEnum e : ManageRangeEnum.values()) {
			// A new map on each pass keeps the list entries from sharing one instance.
			map = Maps.newHashMap();
			map.put("id", e.getKey().toString());
			map.put("text", e.getValue().toString());
			list.add(map);
		}

		return list;
	}

}
