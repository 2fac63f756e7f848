// Stand-in for the client's core: builds form fields.
package com.excellentpm.baize.core.config4ui;

import java.util.List;

public final class ComponentBuilder {
    private ComponentBuilder() {
    }

    public static InputComponent buildInputComponent(InputType inputType, String label, String name, String value,
                                                     String defaultValue, String placeholder, String description) {
        InputComponent component = fill(new InputComponent(), null, label, name, value, defaultValue, placeholder, description);
        component.setInputType(inputType);
        return component;
    }

    public static InputComponent buildInputComponent(InputType inputType, String label, String name, String value,
                                                     String defaultValue, String placeholder, String description, boolean required) {
        InputComponent component = buildInputComponent(inputType, label, name, value, defaultValue, placeholder, description);
        component.setRequired(required);
        return component;
    }

    public static InputComponent buildInputComponent(InputType inputType, String label, String name, String value,
                                                     String defaultValue, String placeholder, String description, int width) {
        InputComponent component = buildInputComponent(inputType, label, name, value, defaultValue, placeholder, description);
        component.setWidth(width);
        return component;
    }

    public static DropDownComponent buildDropDownComponent(String label, String name, String value, String defaultValue,
                                                           String placeholder, String description, List<DropDownComponent.Item> items) {
        DropDownComponent component = fill(new DropDownComponent(), null, label, name, value, defaultValue, placeholder, description);
        component.setItems(items);
        return component;
    }

    public static DropDownComponent buildDropDownComponent(String label, String name, String value, String defaultValue,
                                                           String placeholder, String description, Integer width,
                                                           List<DropDownComponent.Item> items) {
        DropDownComponent component = buildDropDownComponent(label, name, value, defaultValue, placeholder, description, items);
        component.setWidth(width);
        return component;
    }

    public static Component<String> buildCheckBoxComponent(String label, String name, String value, String defaultValue,
                                                           String placeholder, String description, Integer width, boolean required) {
        Component<String> component = fill(new Component<>(), ComponentType.CHECKBOX, label, name, value, defaultValue, placeholder, description);
        component.setWidth(width);
        component.setRequired(required);
        return component;
    }

    public static Component<String> buildComponent(ComponentType type, String label, String name, int width,
                                                   boolean required, boolean multiple) {
        Component<String> component = fill(new Component<>(), type, label, name, null, null, null, null);
        component.setWidth(width);
        component.setRequired(required);
        component.setMultiple(multiple);
        return component;
    }

    private static <C extends Component<String>> C fill(C component, ComponentType type, String label, String name, String value,
                                                        String defaultValue, String placeholder, String description) {
        component.setType(type);
        component.setLabel(label);
        component.setName(name);
        component.setValue(value);
        component.setDefaultValue(defaultValue);
        component.setPlaceholder(placeholder);
        component.setDescription(description);
        return component;
    }
}
