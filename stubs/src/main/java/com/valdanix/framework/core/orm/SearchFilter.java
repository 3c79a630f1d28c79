package com.valdanix.framework.core.orm;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

/**
 * Stand-in for the maker's framework (not available): one condition on an entity property, such
 * as "customAreaType.name LIKE abc". The property path may start with the alias of the query's
 * root entity.
 */
public class SearchFilter {

    public enum Operator {
        EQ, NE, LIKE, GTE, LTE, IN, NIN
    }

    /** Request parameters that carry filters start with this prefix. */
    private static final String PARAMETER_PREFIX = "filter_";

    private final String fieldName;
    private final Operator operator;
    private final Object value;

    public SearchFilter(String fieldName, Operator operator, Object value) {
        this.fieldName = fieldName;
        this.operator = operator;
        this.value = value;
    }

    /** A filter whose value, when given as text, is first converted to the given type. */
    public SearchFilter(String fieldName, Class<?> type, Operator operator, Object value) {
        this(fieldName, operator, value instanceof String ? convert((String) value, type) : value);
    }

    /**
     * Reads the filters of a list page from its request parameters. A parameter is named
     * filter_&lt;operator&gt;&lt;type&gt;_&lt;property&gt;, where the type is one letter: S text,
     * I integer, L long, N decimal, D date (yyyy-MM-dd or yyyy-MM-dd HH:mm:ss), B boolean. For
     * example filter_LIKES_userOperateLog.userName=ad or filter_GTED_userOperateLog.operateDateTime=2024-01-31.
     * IN and NIN take comma-separated values. Parameters with an empty value are left out.
     */
    public static List<SearchFilter> buildFromHttpRequest(HttpServletRequest request) {
        List<SearchFilter> filters = new ArrayList<SearchFilter>();
        Enumeration<String> names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            String value = StringUtils.trim(request.getParameter(name));
            int split = name.indexOf('_', PARAMETER_PREFIX.length());
            if (!name.startsWith(PARAMETER_PREFIX) || split < PARAMETER_PREFIX.length() + 2 || StringUtils.isEmpty(value)) {
                continue;
            }
            String code = name.substring(PARAMETER_PREFIX.length(), split);
            Operator operator = Operator.valueOf(code.substring(0, code.length() - 1));
            Class<?> type = typeOf(code.charAt(code.length() - 1));
            String property = name.substring(split + 1);
            if (operator == Operator.IN || operator == Operator.NIN) {
                List<Object> values = new ArrayList<Object>();
                for (String part : value.split(",")) {
                    values.add(convert(part.trim(), type));
                }
                filters.add(new SearchFilter(property, operator, values));
            } else {
                filters.add(new SearchFilter(property, type, operator, value));
            }
        }
        return filters;
    }

    /** The Hibernate criterion for this filter. */
    public Criterion toCriterion() {
        switch (operator) {
        case EQ:
            return value == null ? Restrictions.isNull(fieldName) : Restrictions.eq(fieldName, value);
        case NE:
            return value == null ? Restrictions.isNotNull(fieldName) : Restrictions.ne(fieldName, value);
        case LIKE:
            return Restrictions.like(fieldName, String.valueOf(value), MatchMode.ANYWHERE);
        case GTE:
            return Restrictions.ge(fieldName, value);
        case LTE:
            return Restrictions.le(fieldName, value);
        case IN:
            return Restrictions.in(fieldName, values());
        case NIN:
            return Restrictions.not(Restrictions.in(fieldName, values()));
        default:
            throw new IllegalStateException("Unknown operator " + operator);
        }
    }

    private Object[] values() {
        if (value instanceof Collection) {
            return ((Collection<?>) value).toArray();
        }
        if (value instanceof Object[]) {
            return (Object[]) value;
        }
        return new Object[] { value };
    }

    private static Class<?> typeOf(char letter) {
        switch (letter) {
        case 'S':
            return String.class;
        case 'I':
            return Integer.class;
        case 'L':
            return Long.class;
        case 'N':
            return Double.class;
        case 'D':
            return java.util.Date.class;
        case 'B':
            return Boolean.class;
        default:
            throw new IllegalArgumentException("Unknown filter type " + letter);
        }
    }

    private static Object convert(String text, Class<?> type) {
        if (type == Boolean.class) {
            return Boolean.valueOf(text);
        }
        if (type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == Long.class) {
            return Long.valueOf(text);
        }
        if (type == Double.class) {
            return Double.valueOf(text);
        }
        if (type == java.util.Date.class) {
            try {
                return DateUtils.parseDateStrictly(text, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            } catch (ParseException e) {
                throw new IllegalArgumentException("Not a date: " + text, e);
            }
        }
        return text;
    }
}
