/*
 * A mutable list of challenge entries, each holding a challenge id and a challenger id as public
 * fields.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

import java.util.List;

public class ActiveChallengesListResponse {
    public List<Challenge> challengeList;

    public static class Challenge {
        public String challengeId;
        public String challengerId;
    }
}
