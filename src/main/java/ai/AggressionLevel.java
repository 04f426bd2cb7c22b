package ai;

/**
 * GenericAi picks one at construction; NORMAL only when its draw is 2.
 */
enum AggressionLevel {
  PASSIVE,
  NORMAL,             // default value
  AGGRESSIVE
}
