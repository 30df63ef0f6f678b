/*
 * Holds shared constants: the fragment tag names used for transactions and back stack entries, and
 * the ordered track titles that both the list rows and the player indexes refer to.
 */
package com.quadeto.nitnemgurbani.utils;

/**
 * Common State Parameter Class
 */

public class CommonStateParams {

    public enum FRAGMENT {
        AUDIO_LIST("AUDIO_LIST"),
        AUDIO_PLAYER("AUDIO_PLAYER");

        String fragmentName;

        FRAGMENT(String fragmentName) {
            this.fragmentName = fragmentName;
        }

        public String getName() {
            return this.fragmentName;
        }
    }

    public static final String audioName[] = {
            "Aarti Sahib", "Anand Sahib", "Ardaas", "Chaupai Sahib", "Dukh Bhanjni Sahib",
            "Jaap Sahib", "Japji Sahib", "Kirtan Sohila", "Mool Mantar", "Rehras Sahib",
            "Tvaparsad_Savaiye",
    };


}
