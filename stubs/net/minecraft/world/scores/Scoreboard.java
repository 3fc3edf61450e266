// Stand-in for Minecraft's Scoreboard: named teams and which team each player is in.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamOfPlayer = new HashMap<>();

    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    /** A player is in one team at a time: joining one leaves the last. */
    public boolean m_6519_(String playerName, PlayerTeam team) {
        teamOfPlayer.put(playerName, team);
        return true;
    }

    public PlayerTeam addTeam(String name) { return teams.computeIfAbsent(name, PlayerTeam::new); }

    public PlayerTeam getPlayersTeam(String playerName) { return teamOfPlayer.get(playerName); }

    public void removePlayerFromTeam(String playerName) { teamOfPlayer.remove(playerName); }
}
