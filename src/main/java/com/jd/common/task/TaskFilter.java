/*
 * Declares narrowing a candidate list to a subset using a parameter map.
 */
package com.jd.common.task;

import java.util.List;
import java.util.Map;

/**
 * 按照一定的规则获取集合的子集
 *
 */
public interface TaskFilter<T> {

    List<T> filter(List<T> candidates, Map<String, Object> params);

}
