/*
 * Maps the gotoNoFuncDefPage request to the fixed view hw/noFuncDefPage, with no model data or
 * parameters.
 */
package com.valdanix.pms.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/pms/menuCommon")
public class MenuCommonController {

    private static final String NOFUNCDEFPAGE_URL = "hw/noFuncDefPage";

    /**
     * 跳转到空功能定义响应页面
     */
    @RequestMapping(value = "gotoNoFuncDefPage")
    public String gotoNoFuncDefPage() {
        return NOFUNCDEFPAGE_URL;
    }
}
