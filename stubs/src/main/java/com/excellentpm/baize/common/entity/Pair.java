// Stand-in for the client's core: a pair of two values.
package com.excellentpm.baize.common.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor(staticName = "of")
public class Pair<L, R> {
    private L left;
    private R right;
}
