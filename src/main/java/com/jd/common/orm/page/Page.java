/*
 * Plain holder for one page of query results plus the numbers describing it; setters store values
 * as given, and only the total page count is derived.
 */
package com.jd.common.orm.page;

import java.util.List;

/**
 * 分页对象
 * @param <T>
 */
public class Page<T> {

	//当前页(从1开始)
	private int currentPage;

	//每页行数
	private int pageSize;

	//总行数
	private int totalRow;

	//当前页数据
	private List<T> result;

	/**
	 * 总页数，totalRow / pageSize 向上取整，pageSize <= 0 时为0
	 */
	public int getTotalPage() {
		if (pageSize <= 0) {
			return 0;
		}
		// Integer ceiling division: totalRow 25 with pageSize 10 gives (25 + 9) / 10 = 3, and
		// totalRow 0 gives 0.
		return (totalRow + pageSize - 1) / pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalRow() {
		return totalRow;
	}

	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
	}

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

}
