package com.spin.ok.gp.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for OkSpin's reward statement: what each placement has earned and spent, with totals,
 * split into interactive and offer-wall placements.
 */
public class SpinReward {
    private final Map<String, Integer> rewards;
    private final Map<String, Integer> spent;
    private final Set<String> interactive;

    public SpinReward(Map<String, Integer> rewards, Map<String, Integer> spent, Set<String> interactive) {
        this.rewards = new HashMap<>(rewards);
        this.spent = new HashMap<>(spent);
        this.interactive = new HashSet<>(interactive);
    }

    public int getRewardsByPlacement(String placement) {
        Integer amount = rewards.get(placement);
        return amount == null ? 0 : amount;
    }

    public int getSpentByPlacement(String placement) {
        Integer amount = spent.get(placement);
        return amount == null ? 0 : amount;
    }

    public int getAvailableByPlacement(String placement) {
        return getRewardsByPlacement(placement) - getSpentByPlacement(placement);
    }

    public int getTotalRewards() {
        return sum(rewards, null);
    }

    public int getTotalSpent() {
        return sum(spent, null);
    }

    public int getTotalAvailable() {
        return getTotalRewards() - getTotalSpent();
    }

    public int getInteractiveTotalRewards() {
        return sum(rewards, true);
    }

    public int getInteractiveTotalSpent() {
        return sum(spent, true);
    }

    public int getInteractiveAvailable() {
        return getInteractiveTotalRewards() - getInteractiveTotalSpent();
    }

    public int getOfferWallTotalRewards() {
        return sum(rewards, false);
    }

    public int getOfferWallTotalSpent() {
        return sum(spent, false);
    }

    public int getOfferWallAvailable() {
        return getOfferWallTotalRewards() - getOfferWallTotalSpent();
    }

    /**
     * Sums the amounts of all placements, or of the interactive ones only (true) or the offer-wall
     * ones only (false).
     */
    private int sum(Map<String, Integer> amounts, Boolean ofInteractive) {
        int total = 0;
        for (Map.Entry<String, Integer> entry : amounts.entrySet()) {
            if (ofInteractive == null || ofInteractive == interactive.contains(entry.getKey())) {
                total += entry.getValue();
            }
        }
        return total;
    }
}
