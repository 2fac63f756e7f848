// Stand-in for the client's core: what an input field takes.
package com.excellentpm.baize.core.config4ui;

public enum InputType {
    String, Number, Password
}
