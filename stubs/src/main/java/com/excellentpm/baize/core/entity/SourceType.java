// Stand-in for the client's core: the kind of data source a plug-in serves.
package com.excellentpm.baize.core.entity;

import com.excellentpm.baize.core.entity.query.QueryLanguage;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor(staticName = "of")
public class SourceType {
    private String name;
    private String label;
    private String icon;
    private QueryLanguage queryLanguage;
}
