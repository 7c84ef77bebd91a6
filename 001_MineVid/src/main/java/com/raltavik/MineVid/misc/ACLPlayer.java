/*
 * Holds one player's name with a counter and a warned flag, which start at 0 and false; addCounter
 * adds to the counter and resetCounter sets it back to 0.
 */
package com.raltavik.MineVid.misc;

public class ACLPlayer {

    private int counter;
    private boolean alreadyWarned;
    private String name;

    public ACLPlayer(String name){
        this.name = name;
    }

    /**
     * A negative amount lowers the counter, and no bounds are checked.
     */
    public void addCounter(int amount){
        this.counter += amount;
    }

    public void resetCounter(){
        this.counter = 0;
    }

    public int getCounter(){
        return this.counter;
    }

    public boolean isAlreadyWarned(){
        return this.alreadyWarned;
    }

    public void setAlreadyWarned(boolean alreadyWarned){
        this.alreadyWarned = alreadyWarned;
    }

    public String getName(){
        return this.name;
    }

}
