/*
 * Builds entity objects from raw ORMLite result rows by reflection. The constructor walks the
 * entity class and its superclasses once and indexes every field annotated with DatabaseField by
 * its declared column name. mapRow then creates a fresh instance per row, converts each matching
 * cell string with stringToJavaObject and assigns it. The index is built once and reused for every
 * row.
 */
package de.obviza.sync2.util;

import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.types.DateLongType;
import com.j256.ormlite.field.types.DateStringType;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GenericRowMapper<T> implements RawRowMapper<T> {
    private Class<T> entityClass;
    private Set<Field> fields = new HashSet<Field>();
    private Map<String, Field> colNameFieldMap = new HashMap<String, Field>();

    public GenericRowMapper(Class<T> entityClass) {
        this.entityClass = entityClass;
        Field[] declaredFields;
        do {
            declaredFields = entityClass.getDeclaredFields();
            for(Field field : declaredFields) {
                if(field.isAnnotationPresent(DatabaseField.class)) {
                    DatabaseField dbField = field.getAnnotation(DatabaseField.class);
                    fields.add(field);
                    // If two fields in the hierarchy declare the same column name, the later put
                    // wins; superclasses are visited after subclasses, so the superclass field is
                    // the one used.
                    colNameFieldMap.put(dbField.columnName(), field);
                }
            }
            // The walk stops on reaching Object, so Object's own fields are never scanned.
            entityClass = (Class<T>) entityClass.getSuperclass();
        }
        while(entityClass != Object.class);
    }

    @Override
    public T mapRow(String[] cols, String[] data) throws SQLException {
        try {
            // The entity needs a no-argument constructor the mapper can reach; reflection errors
            // are rethrown unchecked rather than as SQLException.
            T t = entityClass.newInstance();

            for(int i = 0; i < cols.length; i++) {
                // Column names in cols are matched against declared columnName values. An unknown
                // column gives a null field here and is skipped.
                Field field = colNameFieldMap.get(cols[i]);
                if (field == null) {
                    continue;
                }

                boolean accessible = field.isAccessible();
                // Private fields are opened for the write and their previous accessibility is
                // restored afterwards. data is read at the same index as cols, so both arrays must
                // line up.
                field.setAccessible(true);
                field.set(t, stringToJavaObject(field.getType(), data[i]));
                field.setAccessible(accessible);
            }
            return t;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public Object stringToJavaObject(Class clazz, String value) {
        // A SQL NULL cell arrives as null and is stored as null; for a primitive field this makes
        // field.set throw.
        if (value == null) {
            return null;
        }
        // todo: general parsing needed
        if (clazz == Integer.class || int.class == clazz) {
            // Malformed numbers throw NumberFormatException, which is unchecked and leaves mapRow
            // unwrapped.
            return Integer.parseInt(value);
        } else if (clazz == Float.class || float.class == clazz) {
            return Float.parseFloat(value);
        } else if (clazz == Double.class || double.class == clazz) {
            return Double.parseDouble(value);
        } else if (clazz == Boolean.class || clazz == boolean.class) {
            try {
                // Numeric text is true only when positive: "1" gives true, while "0" and "-1" give
                // false. Text that is not an integer falls to Boolean.parseBoolean, where only
                // "true" in any letter case gives true.
                return (Integer.valueOf(value)) > 0;
            } catch (NumberFormatException e) {
                return Boolean.parseBoolean(value);
            }
        } else if (clazz == Date.class) {
            // Dates are tried first as epoch milliseconds and, if that fails, as a formatted date
            // string.
            DateLongType timeType = DateLongType.getSingleton();
            DateStringType stringType = DateStringType.getSingleton();
            try {
                // is it long
                return timeType.resultStringToJava((FieldType) null, value, -1);
            } catch (NumberFormatException | SQLException e) {
                try {
                    // is it string
                    return stringType.resultStringToJava((FieldType) null, value, -1);
                } catch (SQLException e2) {
                    // If both parses fail, the wrapped exception is the first
                    // failure, not e2.
                    throw new RuntimeException(e);
                }
            }
        } else {
            // Any other type receives the raw string, so the target field must accept a String.
            return value;
        }
    }
}
