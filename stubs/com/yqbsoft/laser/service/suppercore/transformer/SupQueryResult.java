/*
 * Stand-in for the maker's library (no registry serves it): only the members called.
 */
package com.yqbsoft.laser.service.suppercore.transformer;

import java.util.List;

public class SupQueryResult<T> {
	private List<T> list;

	public List<T> getList() {
		return list;
	}
}
