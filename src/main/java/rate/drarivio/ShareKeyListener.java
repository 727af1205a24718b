package rate.drarivio;

/**
 * Back key on the share prompt, which is not cancelable: dismisses it as on the rate prompt.
 */
public class ShareKeyListener extends BackKeyListener {
}
