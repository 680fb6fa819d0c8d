package indi.shinado.piping.pipes.impl.action.text;

/**
 * Posted when a setting that changes the results was changed; the pipes search again.
 */
public class RefreshPipeEvent {
}
