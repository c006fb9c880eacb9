package de.obviza.sync2.dto;

import java.util.List;

/**
 * The units the user practised last, sent to the server.
 */
public class LastLearnedUnitDto extends BaseBusinessObject {

    private List<String> unitIds;

    public LastLearnedUnitDto(List<String> unitIds) {
        this.unitIds = unitIds;
    }

    public List<String> getUnitIds() {
        return unitIds;
    }
}
