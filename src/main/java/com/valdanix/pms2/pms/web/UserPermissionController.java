/*
 * Declares an empty Spring controller bean with no request mappings.
 */
package com.valdanix.pms2.pms.web;

import org.springframework.stereotype.Controller;

@Controller
public class UserPermissionController {


	
}
