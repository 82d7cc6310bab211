/*
 * Part of the backend stand-in: a group of commands, registered with Backend.on(command, handler).
 */
package backendstub;

public interface CommandGroup {
    void register(Backend backend);
}
