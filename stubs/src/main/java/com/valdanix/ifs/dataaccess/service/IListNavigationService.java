/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the list
 * navigations. The project only injects it (list navigation is read through IResourceService),
 * so it declares nothing.
 */
package com.valdanix.ifs.dataaccess.service;

public interface IListNavigationService {
}
