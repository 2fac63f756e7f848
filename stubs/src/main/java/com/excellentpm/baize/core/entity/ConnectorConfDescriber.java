// Stand-in for the client's core: describes a connection conf as a form and as JSON.
package com.excellentpm.baize.core.entity;

import com.excellentpm.baize.core.config4ui.MainComponentContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class ConnectorConfDescriber<T> {
    private Class<T> confType;
    private MainComponentContainer component;

    public abstract String writeJson(T conf);

    public abstract T readJson(String json);

    public abstract T readComponent(MainComponentContainer component);

    public abstract MainComponentContainer writeComponent(T conf);

    /**
     * A deep copy of the form, so filling it leaves the template as it was.
     */
    public MainComponentContainer getTemplateComponent() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(component);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (MainComponentContainer) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot copy the form", e);
        }
    }
}
