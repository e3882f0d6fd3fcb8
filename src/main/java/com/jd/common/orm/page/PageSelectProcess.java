/*
 * Callback contract used by a paging loop: fetch one page, then process it.
 */
package com.jd.common.orm.page;

import java.util.List;

/**
 * 分页取数处理
 * @param <T>
 */
public interface PageSelectProcess<T> {
	
	public Page<T> selectPage(Object param, Page<T> page);
	
	public void processPage(Page<T> page);
		
	public List<T> getAllPageResult();
	
}
