/*
 * Part of the backend stand-in: the commands the start sends (config; get_user_info is in
 * AccountCommands).
 */
package backendstub.commands;

import java.util.Map;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class StartCommands implements CommandGroup {

    @Override
    public void register(Backend backend) {
        backend.on("get_config_by_key", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> answer = State.ok(request);
                Map<String, Object> config = state.find("config", "app");
                answer.put("memberShipScore", config == null ? null : config.get("memberShipScore"));
                answer.put("vipAppInfo", config == null ? null : config.get("vipAppInfo"));
                return answer;
            }
        });
    }
}
