package com.jd.common.orm.page;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageHandler {

	private static final Logger logger = LoggerFactory.getLogger(PageHandler.class);
	
	/**
	 * 分页循环处理<br/>
	 * 对于分页数据，可以采用本方法，通过方法参数设置最大分页页数，防止无限循环，也可以设置为Integer.MAX_VALUE表示无限分页<br/>
	 * 例如：
	 * <pre>
	 *  Page&lt;?&gt; page = new Page&lt;?&gt;();
		int pageSize = 2;
		Integer totalRow = mybatisRecordDao.selectPageCount(pageSize);
		page.setTotalRow(null == totalRow ? 0 : totalRow.intValue());
		page.setPageSize(pageSize < 0 ? 0 : pageSize);
		PageHandler.loopPage(pageSize, page, new PageSelectProcess<MybatisRecord>() {

			@Override
			public Page<MybatisRecord> selectPage(Object param, Page<MybatisRecord> page) {
				Integer pageSize = (Integer) param;
				return mybatisRecordDao.getPageList(page, pageSize);
			}

		}, Integer.MAX_VALUE);
	 * </pre>
	 * @param param 分页条件参数
	 * @param page 分页对象
	 * @param pageSelectProcess 分页取数和处理实现
	 * @param maxPage 最大分页数，防止无限循环，也可以设置为Integer.MAX_VALUE表示无限分页查询
	 */
	@SuppressWarnings("rawtypes")
	public static void loopPage(Object param, Page<?> page, PageSelectProcess pageSelectProcess, int maxPage) {
		// The loop bound starts at 1 so the first page is always fetched; after each page it
		// becomes min(totalPage, maxPage), e.g. 7 total pages with maxPage 5 stops after page 5.
		int pageCount = 1;
		for (int i = 1; i <= pageCount; i ++) {
			page.setCurrentPage(i);	
			// The returned page replaces the caller's object for later iterations; a null result
			// ends the loop before processPage is called.
			page = pageSelectProcess.selectPage(param, page);
			if (page == null) {
				return;
			}
			pageSelectProcess.processPage(page);
			// A totalPage of 0 or less ends the loop after the first page has been processed.
			pageCount = Math.min(page.getTotalPage(), maxPage);
		}
	}
	
}
