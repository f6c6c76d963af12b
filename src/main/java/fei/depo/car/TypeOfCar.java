/*
 * Vehicle kinds, matched by exact constant name against the car type column of the car CSV.
 */
package fei.depo.car;

public enum TypeOfCar {
    evaporatorSemitrailer,
    twoEvaporatorsSemitrailer,
    LorryA,
    LorryA2,
    LorryB,
    LorryC
}
