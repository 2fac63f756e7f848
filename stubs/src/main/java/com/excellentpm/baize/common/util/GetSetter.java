// Stand-in for the client's core: reads and writes a bean's properties by name.
package com.excellentpm.baize.common.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

public class GetSetter {
    private final Object bean;
    private final TypeConvertorFactory typeConvertorFactory;

    public GetSetter(Object bean, TypeConvertorFactory typeConvertorFactory) {
        this.bean = bean;
        this.typeConvertorFactory = typeConvertorFactory;
    }

    public void set(String property, String text) {
        PropertyDescriptor descriptor = descriptor(property);
        try {
            descriptor.getWriteMethod().invoke(bean, typeConvertorFactory.convert(text, descriptor.getPropertyType()));
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("cannot set " + property, e);
        }
    }

    public Object get(String property) {
        try {
            return descriptor(property).getReadMethod().invoke(bean);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("cannot get " + property, e);
        }
    }

    private PropertyDescriptor descriptor(String property) {
        try {
            for (PropertyDescriptor descriptor : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
                if (descriptor.getName().equals(property) && descriptor.getWriteMethod() != null) {
                    return descriptor;
                }
            }
        } catch (IntrospectionException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no property " + property + " on " + bean.getClass().getName());
    }
}
