/*
 * Stand-in for JSR-184 (javax.microedition.m3g), the 3D renderer that MicroEmulator lacks: only
 * the members CarouselScreen calls. It renders nothing; it only lets CarouselScreen run.
 */
package javax.microedition.m3g;

public abstract class Object3D {
}
