// Stand-in for the client's core: the parts of a catalog node id.
package com.excellentpm.baize.core.config4ui;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * An id is "dataSourceId/type/path.../name", each part URL-encoded; a database id has no name.
 */
@Data
@AllArgsConstructor
public class NodePath {
    static final String DATABASE = "database";
    private String dataSourceId;
    private String type;
    private List<String> paths;
    private String name;

    public static NodePath fromString(String id) {
        List<String> parts = Arrays.stream(id.split("/", -1))
                .map(part -> URLDecoder.decode(part, StandardCharsets.UTF_8)).collect(Collectors.toList());
        String type = parts.get(1);
        List<String> rest = new ArrayList<>(parts.subList(2, parts.size()));
        String name = DATABASE.equals(type) ? null : rest.remove(rest.size() - 1);
        return new NodePath(parts.get(0), type, rest, name);
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>(List.of(dataSourceId, type));
        parts.addAll(paths);
        if (name != null) {
            parts.add(name);
        }
        return parts.stream().map(part -> URLEncoder.encode(part, StandardCharsets.UTF_8)).collect(Collectors.joining("/"));
    }
}
