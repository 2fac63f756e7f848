// Stand-in for the client's core: asks for the SQL that drops tables or views of a database.
package com.excellentpm.baize.core.interaction.ui.dto;

import lombok.Data;

import java.util.List;

@Data
public class DatabaseDeleteTableRequest {
    private String databaseId;
    private DeleteData deleteData;

    @Data
    public static class DeleteData {
        private String type;
        private List<String> items;
    }
}
