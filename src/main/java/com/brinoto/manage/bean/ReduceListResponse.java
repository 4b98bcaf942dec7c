/*
 * Holds three string lists named for the preparation, strengthening and consolidation phases. Each
 * starts null, and its setter stores the caller's list itself, so items added to that list after
 * setting are still seen through the getter.
 */
package com.brinoto.manage.bean;

import java.util.List;

public class ReduceListResponse {
    private List<String> preparation_list;
    private List<String> strengthening_list;
    private List<String> consolidation_list;

    public List<String> getPreparation_list() {
        return preparation_list;
    }

    public void setPreparation_list(List<String> preparation_list) {
        this.preparation_list = preparation_list;
    }

    public List<String> getStrengthening_list() {
        return strengthening_list;
    }

    public void setStrengthening_list(List<String> strengthening_list) {
        this.strengthening_list = strengthening_list;
    }

    public List<String> getConsolidation_list() {
        return consolidation_list;
    }

    public void setConsolidation_list(List<String> consolidation_list) {
        this.consolidation_list = consolidation_list;
    }
}
