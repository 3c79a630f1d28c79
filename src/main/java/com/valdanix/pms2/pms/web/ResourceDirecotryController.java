/*
 * Serves the admin endpoints for resource directories, which form a parent-child hierarchy with a
 * soft-delete flag and an ordering index. Reads go through the directory service, filtered on
 * beenDeleted being 0. They return either a JSON checkbox tree of all live directories or a flat
 * grid of one level. Writes swap any parent reference for the stored directory before saving, and
 * batch updates also refuse a parent that would make a directory its own ancestor. Each write
 * endpoint catches exceptions and reports the outcome in an OperateInfo instead of letting them
 * propagate.
 */
package com.valdanix.pms2.pms.web;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdanix.framework.bean.DataStore;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.common.tree.ITreeService;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.uuid.UUIDGenerator;
import com.valdanix.pms2.base.model.Filter;
import com.valdanix.pms2.base.model.Filters;
import com.valdanix.pms2.base.model.Sort;
import com.valdanix.pms2.base.service.IGenericServiceManager;
import com.valdanix.pms2.pms.dto.ResourceDirectoryDTO;
import com.valdanix.pms2.pms.model.ResourceDirectory;
import com.valdanix.pms2.pms.model.tree.ResourceDirectoryTree;
import com.valdanix.pms2.pms.service.IResourceDirectoryService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("/admin/pms/resource/directory")
public class ResourceDirecotryController {

    protected Logger _logger = LoggerFactory.getLogger(ResourceDirecotryController.class);

    @Resource
    private IGenericServiceManager springServiceManager;

    @Resource
    private ITreeService treeService;

    @Resource
    private IResourceDirectoryService resourceDirectoryService;

    @RequestMapping("tree")
    public void tree(HttpServletResponse response) {
        // Loads every directory whose beenDeleted is 0, ascending by orderIndex, and hands the
        // whole list to the tree wrapper at once.
        List<ResourceDirectory> directories = resourceDirectoryService.find(new Filters(new Filter("beenDeleted", 0)), new Sort(Sort.Order.asc("orderIndex")));
        ResourceDirectoryTree tree = new ResourceDirectoryTree(directories);
        // The JSON is written straight to the response, which is why this method returns nothing
        // instead of a view name.
        SpringmvcUtils.writeJson(response, treeService.generateJsonCheckboxTree(tree, false));
    }

    @RequestMapping("grid")
    @ResponseBody
    public DataStore<ResourceDirectoryDTO.GridItem> grid(HttpServletRequest request, HttpServletResponse response) {
        Filters filters = new Filters("and");
        //1获取父
        String parentId = SpringmvcUtils.getParameter("parent.id");
        // With a parent.id parameter only that directory's direct children are listed; without
        // one, the filter on a null parent lists the top level.
        if (StringUtils.isNotEmpty(parentId)) {
            filters.add(new Filter("parent.id", parentId));
        } else {
            filters.add(new Filter("parent", null));
        }
        filters.add(new Filter("beenDeleted", 0));

        String sortName = SpringmvcUtils.getParameter("sort");
        String order = SpringmvcUtils.getParameter("order");
        if (StringUtils.isEmpty(sortName)) {
            sortName = "orderIndex";
        }
        // Only an order of DESC, in any case, sorts descending; a missing or other value sorts
        // ascending. For example, sort=name&order=desc sorts by name descending, while no
        // parameters at all sorts by orderIndex ascending.
        Sort sort = new Sort("DESC".equalsIgnoreCase(order) ? Sort.Order.desc(sortName) : Sort.Order.asc(sortName));
        List<ResourceDirectory> children = resourceDirectoryService.find(filters, sort);
        List<ResourceDirectoryDTO.GridItem> dtos = new ArrayList<>();
        for (ResourceDirectory child : children) {
            dtos.add(new ResourceDirectoryDTO.GridItem().transfer(child));
        }
        // The total given to DataStore is the number of rows returned, since this grid loads one
        // whole level without paging.
        return new DataStore(dtos.size(), dtos);
    }

    @RequestMapping(value = "save", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo save(ResourceDirectory directory, RedirectAttributes redirectAttributes) {
        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;
        try {
            // A fresh UUID is always assigned, so any id sent by the client is replaced before
            // saving.
            directory.setId(UUIDGenerator.getUUID());
            if (directory.getParent() != null) {
                // The parent bound from the request is swapped for the stored directory with that
                // id, so the saved entity refers to the persisted parent.
                directory.setParent(resourceDirectoryService.get(directory.getParent().getId()));
            }
            resourceDirectoryService.save(directory);
            oi.setOperateMessage("添加成功");
        } catch (Exception e) {
            // The exception is logged with its stack trace and turned into a failure flag and
            // message rather than an HTTP error.
            _logger.error(null, e);
            operateSuccess = false;
            oi.setOperateMessage("添加失败");
        }
        oi.setOperateSuccess(operateSuccess);
        return oi;
    }

    @RequestMapping(value = "update", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo update(ResourceDirectory directory, RedirectAttributes redirectAttributes) {
        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;
        try {
            // Unlike save, the incoming id is kept, so the existing directory is changed in place.
            if (directory.getParent() != null) {
                directory.setParent(resourceDirectoryService.get(directory.getParent().getId()));
            }
            resourceDirectoryService.saveOrUpdate(directory);
            oi.setOperateMessage("更新成功");
        } catch (Exception e) {
            _logger.error(null, e);
            operateSuccess = false;
            oi.setOperateMessage("更新失败");
        }
        oi.setOperateSuccess(operateSuccess);
        return oi;
    }

    @RequestMapping(value = "batchUpdate", method = RequestMethod.POST, consumes = "application/json")
    @ResponseBody
    public OperateInfo batchUpdate(@RequestBody ResourceDirectoryDTO.BatchUpdateList dtos) {
        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;
        // A null body is treated as an empty batch, which then reports success with the
        // single-item wording.
        int length = dtos == null ? 0 : dtos.size();
        for (int i = 0 ; i < length; i++) {
            ResourceDirectoryDTO.BatchUpdate dto = dtos.get(i);
            // Each item has its own try, so one failing entry is logged and skipped while the rest
            // of the batch is still processed; the response then reports failure.
            try {
                ResourceDirectory directory = resourceDirectoryService.get(dto.getId());
                // An id with no stored directory is skipped without marking the batch as failed.
                if (directory != null) {
                    // Commons BeanUtils takes the destination first, so the DTO's properties are
                    // copied onto the loaded directory.
                    BeanUtils.copyProperties(directory, dto);
                    //判断当前修改的dto的父是否是该dto的子级
                    ResourceDirectory parent = StringUtils.isEmpty(dto.getParentId()) ? null : resourceDirectoryService.get(dto.getParentId());

                    boolean isLoop = false;
                    // Walks up from the proposed parent through its ancestors; meeting the
                    // directory being edited means the move would create a cycle. Example: with A
                    // above B above C, moving A under C walks C, B, A and stops at A.
                    for (ResourceDirectory tmp = parent; tmp != null; tmp = tmp.getParent()) {
                        if  (tmp.getId().equals(directory.getId())) {
                            isLoop = true;
                            break;
                        }
                    }
                    // On a cycle the new parent is not applied, but the directory is still saved
                    // with the other copied fields; an empty parentId sets the parent to null,
                    // making it top-level.
                    if (!isLoop) {
                        directory.setParent(parent);
                    }
                    resourceDirectoryService.saveOrUpdate(directory);

                }
            } catch (Exception e) {
                operateSuccess = false;
                try {
                    // The DTO is serialized to JSON for the log message; if that itself throws,
                    // the original exception is logged without the DTO.
                    _logger.warn("批量资源组时出错:" + new ObjectMapper().writeValueAsString(dto), e);
                } catch (Exception e1) {
                    _logger.warn(null, e);
                }
            }
        }
        // Example: three items with one failure give the batch wording plus the failure word; a
        // single item uses the plain save wording.
        oi.setOperateMessage((length > 1 ? "批量保存" : "保存") + (operateSuccess ? "成功" : "失败"));
        oi.setOperateSuccess(operateSuccess);
        return oi;
    }

    //删除
    @RequestMapping(value = "batchDelete", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo batchDelete(@RequestBody String[] ids, RedirectAttributes redirectAttributes) {
        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;
        // A null or empty id array deletes nothing and still reports success.
        if (ids != null && ids.length > 0) {
            // Each id is deleted independently. A failure is logged and the response reports it.
            for (String id : ids) {
                try {
                    resourceDirectoryService.delete(id);
                } catch (Exception e) {
                    _logger.error(null, e);
                    operateSuccess = false;
                }
            }
        }
        oi.setOperateMessage(operateSuccess ? "批量删除成功！" : "批量删除失败！");
        oi.setOperateSuccess(operateSuccess);
        return oi;
    }

    //删除
    @RequestMapping("delete/{id}")
    @ResponseBody
    public OperateInfo delete(@PathVariable(value = "id") String id, RedirectAttributes redirectAttributes) {
        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;
        try {
            resourceDirectoryService.delete(id);
            oi.setOperateMessage("删除成功");
        } catch (Exception e) {
            // As in the batch delete, a failure here is reported to the caller, but it is not logged.
            operateSuccess = false;
            oi.setOperateMessage("删除失败");
        }
        oi.setOperateSuccess(operateSuccess);
        return oi;
    }

    @RequestMapping("select.html")
    public String HtmlSelect(Model model) {
        // Multi-select is on only when the selectedMulti parameter equals true, ignoring case; a
        // missing or any other value gives false.
        model.addAttribute("selectedMulti", "true".equalsIgnoreCase(SpringmvcUtils.getParameter("selectedMulti")));
        // Returns a view name for the template resolver, unlike the JSON endpoints above.
        return "admin/pms/resourceDirectory/select";
    }
}
