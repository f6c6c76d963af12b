/*
 * Shared settings for a particle swarm search over car routes with time windows. They cover swarm
 * size and iteration count, the weights for the personal and global best, one shared random
 * generator, and the times used for driving, waiting and handling packages.
 */
package fei;

import java.util.Random;

/**
 * Every member is static final, so the class is used only by name. RANDOM is unseeded, so each run
 * draws different values.
 */
public class Constants {
    //nastavení PSO
    public static final int MAXIMUM_PARTICLES = 20;//pocet initSolutions
    public static final int MAXIMUM_ITERATIONS = 20;//pocet iteraci každého initSolution

    //nastavení vah u výpočtu nové rychlosti
    public static final double C_P = 1.0; //váha pro pBest
    public static final double C_G = 1.0; //váha pro gBest

    //část náhody
    public static final Random RANDOM = new Random(); //pocitani nahody v algoritmu

    //nastavení časů
    public static final int LIVELOCK_DETECT = 100000; //detekce livelocku (cykly) pokud <
    public static final double CAR_SPEED = 70.0; //rychlost vozu
    public static final int WAIT_TIME_IN_SECONDS = 7200; //čas čekání na adresu konce TW

    //nastvení časů pro obsluhu
    public static final int MANIPULATION_ONE_PACKAGE_IN_SECONDES = 1200; //minimální vteřiny potřebné pro obsluhu
    public static final int MANIPULATION_ONE_SIZE_OF_PACKAGE_IN_SECONDS = 60; //velikost obsluhy na balík
}
