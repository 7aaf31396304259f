package Parallax.transform;

/**
 * Maps raw scroll amounts to the pixel offsets a parallaxor applies.
 */
public interface Transformer {
    /**
     *
     * Transforms the raw normal scroll amounts into a different scroll (in pixels) amount.
     * @param rawX
     * @param rawY
     * @param fraction
     */
    public int[] scroll(float rawX, float rawY, float fraction);
}
