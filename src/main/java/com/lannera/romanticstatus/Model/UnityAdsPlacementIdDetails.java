/*
 * Unity Ads game id and placement id, both read-only strings.
 */
package com.lannera.romanticstatus.Model;

public class UnityAdsPlacementIdDetails {
    private String game_id;
    private String placement_id;

    public String getGame_id() {
        return game_id;
    }

    public String getPlacement_id() {
        return placement_id;
    }
}
