/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the list
 * navigations (nothing is called on it).
 */
package com.valdanix.ifs.dataaccess.service.impl;

import com.valdanix.ifs.dataaccess.service.IListNavigationService;

import org.springframework.stereotype.Service;

@Service("listNavigationService")
public class ListNavigationServiceImpl implements IListNavigationService {
}
