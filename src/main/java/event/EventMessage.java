package event;

/**
 * EventBus 消息，订阅方按事件名 type 匹配。
 * <p>
 * Posters and subscribers name the event under several names (tag, key, action, eventName,
 * eventType, messageKey, event); all of them are this one type, so a message posted with
 * {@code tag = "REFERESH_CALL_TAG"} reaches a subscriber that checks {@code type}. Likewise
 * intValue/tabIndex are the int code, value/intData/taskId/filterId the id, and content/keyword
 * the text.
 */
public class EventMessage {

    private String type;
    private int code;
    /** -1 when no id was given; the product list takes -1 as "no product selected". */
    private Integer id = -1;
    private String name;
    private String text;

    public EventMessage() {
    }

    public EventMessage(String type) {
        this.type = type;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String type() { return type; }

    public String getTag() { return type; }
    public void setTag(String tag) { type = tag; }

    public String getKey() { return type; }
    public void setKey(String key) { type = key; }

    public String getAction() { return type; }
    public void setAction(String action) { type = action; }

    public String getEventName() { return type; }
    public void setEventName(String eventName) { type = eventName; }
    public String eventName() { return type; }

    public String getEventType() { return type; }
    public void setEventType(String eventType) { type = eventType; }

    public String getMessageKey() { return type; }
    public void setMessageKey(String messageKey) { type = messageKey; }

    public void setEvent(String event) { type = event; }

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public int code() { return code; }
    public void setIntValue(int value) { code = value; }

    public int getTabIndex() { return code; }
    public void setTabIndex(int tabIndex) { code = tabIndex; }

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Integer filterId() { return id; }

    public Integer getValue() { return id; }
    public void setValue(Integer value) { id = value; }

    public void setIntData(Integer data) { id = data; }
    public Integer getTaskId() { return id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String text() { return text; }

    public String getContent() { return text; }
    public void setContent(String content) { text = content; }

    public String getKeyword() { return text; }
    public void setKeyword(String keyword) { text = keyword; }
}
