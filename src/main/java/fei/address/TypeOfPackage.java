package fei.address;

/**
 * The comments give the file codes mapped by FileReader; depo has no code and marks a row with
 * coordinates only.
 */
public enum TypeOfPackage{
    uncooled,   // S
    cooled,     // CH
    frozen,     // M
    depo
}
