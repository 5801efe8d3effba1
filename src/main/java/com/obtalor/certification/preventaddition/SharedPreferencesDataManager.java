/*
 * Persists per-user play-time counters, a last-play date and one-shot advance flags in the private
 * preferences file "PreventAddiction_file". Every key is the caller's identifier joined to a fixed
 * suffix, so each user or login has separate entries. Reads return a default when a key is absent:
 * "2018-01-01" for the date and 0 for the counters. Every method catches exceptions, prints them
 * and carries on, so failures show up as default values or lost writes.
 */
package com.obtalor.certification.preventaddition;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtalor.sdk.base.SDKConfig;

public class SharedPreferencesDataManager {

    private static SharedPreferences getSharedPreventSp() {
        return SDKConfig.getApp().getSharedPreferences("PreventAddiction_file", Context.MODE_PRIVATE);
    }


    /**
     * Stored under username + "_GameDate", the same key that getPreventLastPlayDate reads.
     */
    static void savePreventLastPlayTime(String username,String gameDate) {
        try {
            getSharedPreventSp().edit().putString(username + "_GameDate", gameDate).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String getPreventLastPlayDate(String username) {
        String lastGameDate = "";
        try {
            lastGameDate = getSharedPreventSp().getString(username + "_GameDate", "2018-01-01");
        } catch (Exception e) {
            e.printStackTrace();
            return lastGameDate;
        }
        return lastGameDate;
    }



    public static int getPreventPlayedTime(String username) {
        int playedtime = 0;
        try {
            playedtime = getSharedPreventSp().getInt(username + "_GametimeLenth", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return playedtime;
        }
        return playedtime;
    }

    /**
     * Reads username + "_GametimeLenthTotal" with a default of 0, and only addPreventPlayedTime
     * writes it.
     */
    static int getPreventPlayedTotalTime(String userID){
        int playedTotalTime = 0;
        try {
            playedTotalTime = getSharedPreventSp().getInt(userID + "_GametimeLenthTotal", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return playedTotalTime;
        }
        return playedTotalTime;
    }


    /**
     * Overwrites the per-user length, unlike addPreventPlayedTime, and leaves the running total
     * unchanged.
     */
    public static void savePreventPlayedTime(String username, int playedTime) {
        try {
            getSharedPreventSp().edit().putInt(username + "_GametimeLenth",playedTime).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds the same amount to the per-key length and to the running total. The total is read
     * through getPreventPlayedTotalTime with the same key, so both counters use username as
     * their prefix. Each step is a separate apply(), so the two writes are not atomic.
     */
    static void addPreventPlayedTime(String username, int playedTime){
        try {
            int lastPlayedTime = getPreventPlayedTime(username);
            // Example: with a stored length of 30 and a total of 100, adding 5 writes 35 and 105.
            lastPlayedTime += playedTime;
            getSharedPreventSp().edit().putInt(username + "_GametimeLenth",lastPlayedTime).apply();
            int totalPlayedTime = getPreventPlayedTotalTime(username);
            totalPlayedTime += playedTime;
            getSharedPreventSp().edit().putInt(username + "_GametimeLenthTotal", totalPlayedTime).apply();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 once saveAdvanceState has run for this gameTime and loginName pair, otherwise 0,
     * so a new gameTime value starts unset.
     */
    static int getAdvanceState(String gameTime,String loginName){
        int advanceState = 0;
        try {
            advanceState = getSharedPreventSp().getInt(gameTime + "_"+loginName+"_AdvanceState",0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advanceState;
    }

    static void saveAdvanceState(String gameTime,String loginName){
        try {
            getSharedPreventSp().edit().putInt(gameTime + "_"+loginName+"_AdvanceState",1).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
