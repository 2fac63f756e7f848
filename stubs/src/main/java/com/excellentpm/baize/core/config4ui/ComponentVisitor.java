// Stand-in for the client's core: walks a form's fields, one visit overload per kind.
package com.excellentpm.baize.core.config4ui;

public class ComponentVisitor {
    private final MainComponentContainer container;

    public ComponentVisitor(MainComponentContainer container) {
        this.container = container;
    }

    public void visit() {
        for (TabComponent tab : container.getTabs()) {
            for (Component<?> component : tab.getComponents()) {
                if (component instanceof InputComponent input) {
                    visit(input);
                } else if (component instanceof DropDownComponent dropDown) {
                    visit(dropDown);
                } else if (component instanceof PropertiesComponent properties) {
                    visit(properties);
                } else if (component instanceof SslComponent ssl) {
                    visit(ssl);
                } else if (component instanceof SshComponent ssh) {
                    visit(ssh);
                }
            }
        }
    }

    protected void visit(InputComponent component) {
    }

    protected void visit(DropDownComponent component) {
    }

    protected void visit(PropertiesComponent component) {
    }

    protected void visit(SslComponent component) {
    }

    protected void visit(SshComponent component) {
    }
}
