/*
 * Pairs each like state with a fixed integer code and converts codes back to states.
 */
package com.galnovan.model;

public class Likes {
    public enum Like {
        None(0), Liked(1), Disliked(2);

        public final int value;

        private Like(int value) {
            this.value = value;
        }

        public static Like fromValue(int value) {
            for (Like like : Like.values()) {
                if (like.value == value) return like;
            }
            // Codes without a constant, such as 3, give null.
            return null;
        }
    }
}
