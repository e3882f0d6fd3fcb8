/*
 * Reads and writes JavaBean properties through one private BeanUtilsBean, whose converters are set
 * up in the static block so that Date values and text convert with a millisecond date pattern.
 * Index expressions such as "1.user.name" pick an element of an argument array by their leading
 * number and hand the rest to nested property access. The list and map forms loop over the
 * single-expression forms. matcherExpr pulls out the text inside each {...} placeholder, which
 * lets a message template drive those expressions, and beanToMap and mapToBean move whole beans to
 * and from maps.
 */
package com.jd.common.util;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Map及JavaBean工具类
 *
 */
public class BeanPropertyUtils {
    private static final Logger logger = LoggerFactory.getLogger(BeanPropertyUtils.class);
    /**
     * Includes milliseconds, so formatted dates always show them and text parsed into a Date must
     * carry the .SSS part.
     */
    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    //消息占位正则表达式
    private static Pattern messagePattern = Pattern.compile("\\{([^\\}]+)\\}");

    /**
     * A private instance rather than the shared BeanUtilsBean singleton, so the converters
     * registered below apply only to calls made through this class.
     */
    private static BeanUtilsBean beanUtilsBean = null;

    static {
        beanUtilsBean = new BeanUtilsBean();
        initBeanUtilsBean();
    }

    private static void initBeanUtilsBean() {
        //初始化支持特别属性
        FormatedDateConverter dateConverter = new FormatedDateConverter(DATE_FORMAT_PATTERN);
        beanUtilsBean.getConvertUtils().register(dateConverter, Date.class);
        // Registering for String.class as well makes conversions to text, such as those
        // getProperty performs, go through convertToString, so a Date becomes text in the pattern
        // above.
        beanUtilsBean.getConvertUtils().register(dateConverter, String.class);
    }

    //----get property-----
    public static String getProperty(Object bean, String name) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Returns the value as text produced by the registered converters, unlike getBeanProperty,
        // which returns the raw object.
        return beanUtilsBean.getProperty(bean, name);
    }

    //----set property-----
    public static void setProperty(Object bean, String name, Object value) throws IllegalAccessException, InvocationTargetException {
        // The value is converted to the property's type before it is set, so text in the
        // millisecond pattern can fill a Date property.
        beanUtilsBean.setProperty(bean, name, value);
    }

    /**
     * 返回对象类型
     *
     * @param bean
     * @param name
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static Object getBeanProperty(Object bean, String name) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return beanUtilsBean.getPropertyUtils().getNestedProperty(bean, name);
    }

    /**
     * 根据表达式读取对象属性
     *
     * @param args
     * @param expr 表达式"index.property"，index代表args下标，property代表属性表达式
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static Object getBeanProperty(Object[] args, String expr) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if (args == null || expr == null || expr.length() == 0) {
            logger.warn("getBeanProperty: parameter is empty, return null!");
            return null;
        }

        //1.如果expr无表达式
        if (expr.indexOf(".") < 0) {
            // A bare index such as "2" returns args[2] itself; non-numeric text throws
            // NumberFormatException, and an index outside the array throws
            // ArrayIndexOutOfBoundsException.
            return args[Integer.parseInt(expr)];
        }

        // The limit of 2 splits only at the first dot: "1.user.name" gives index "1" and the path
        // "user.name", which the single-bean overload then walks.
        String[] expr_array = expr.split("\\.", 2);
        Object arg = args[Integer.parseInt(expr_array[0])];
        String prop = expr_array[1];
        return getBeanProperty(arg, prop);
    }


    /**
     * 设置对象某属性值
     *
     * @param args
     * @param expr
     * @param value
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static boolean setBeanProperty(Object[] args, String expr, Object value) throws IllegalAccessException, InvocationTargetException {
        if (args == null || expr == null || expr.length() == 0) {
            logger.warn("setBeanProperty: parameter is empty, return false!");
            return false;
        }

        //1.如果expr无表达式
        if (expr.indexOf(".") < 0) {
            // Without a dot the whole array slot is replaced, not a property of the element in it.
            args[Integer.parseInt(expr)] = value;
            return true;
        }

        String[] expr_array = expr.split("\\.", 2);
        Object arg = args[Integer.parseInt(expr_array[0])];
        String prop = expr_array[1];
        // Failures propagate as exceptions, so true only means the input was non-empty and the set
        // completed.
        setProperty(arg, prop, value);
        return true;
    }


    /**
     * 根据列表中表达式读取对象属性
     *
     * @param args
     * @param exprList
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static Map<String, Object> getBeanProperty(Object[] args, List<String> exprList) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Returns null without logging when there is nothing to read, unlike the other entry
        // points.
        if (args == null || exprList == null || exprList.size() < 1) return null;

        Map<String, Object> result = new HashMap<String, Object>();

        for (String expr : exprList) {
            if (expr == null || expr.length() < 1) continue;
            Object value = getBeanProperty(args, expr);
            // Keys are the expressions themselves, so a repeated expression is read twice but
            // appears once; any exception stops the loop and no partial map is returned.
            result.put(expr, value);
        }

        return result;
    }

    /**
     * 根据<expr, value>设值表达式map设值
     *
     * @param args
     * @param exprValueMap
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static boolean setBeanProperty(Object[] args, Map<String, Object> exprValueMap) throws IllegalAccessException, InvocationTargetException {
        if (args == null || exprValueMap == null) {
            logger.warn("setBeanProperty: parameter is empty, return false!");
            return false;
        }

        // Assignments run in the map's iteration order, the result of each single set is ignored,
        // and an exception from any of them stops the rest.
        for (String expr : exprValueMap.keySet()) {
            if (expr == null || expr.length() < 1) continue;
            Object value = exprValueMap.get(expr);
            setBeanProperty(args, expr, value);
        }

        return true;
    }


    /**
     * 提取字符串所有表达式
     *
     * @param message
     * @return
     */
    public static List<String> matcherExpr(String message) {
        if (message == null || message.length() < 1) {
            logger.warn("matcherExpr: parameter is empty, return null!");
            return null;
        }

        List<String> list = new ArrayList<String>();

        // Example: "Order {0.id} for {1}" yields ["0.id", "1"]; "{}" yields nothing because the
        // group needs at least one character, and a non-empty message without placeholders gives
        // an empty list, not null.
        Matcher m = messagePattern.matcher(message);
        while (m.find()) list.add(m.group(1));

        return list;
    }


    /**
     * 提取字符串所有表达式的第一个
     *
     * @param message
     * @return
     */
    public static String matcherExprFirst(String message) {
        List<String> list = matcherExpr(message);
        if (list == null || list.size() < 1) return null;
        return list.get(0);
    }


    /**
     * 将JavaBean转换Map
     *
     * @param bean
     * @return
     */
    public static Map<String, Object> beanToMap(Object bean) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if (bean == null) return null;
        return beanUtilsBean.describe(bean);
    }


    /**
     * 将Map转JavaBean
     *
     * @param t
     * @param dataMap
     * @param <T>
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static <T> T mapToBean(T t, Map<String, Object> dataMap) throws IllegalAccessException, InvocationTargetException {
        if (t == null || dataMap == null) return null;

        // Fills the given instance in place from entries whose keys name writable properties,
        // converting each value first, and returns that same instance.
        beanUtilsBean.populate(t, dataMap);
        return t;
    }


}
