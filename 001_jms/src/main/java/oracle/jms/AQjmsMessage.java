package oracle.jms;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.Session;

import oracle.jdbc.util.RepConversion;

/**
 * A message dequeued by a consumer: header fields, properties and the payload (a String for a
 * text payload, a byte[] for a raw one).
 */
class AQjmsMessage implements Message
{
  private AQjmsSession m_sess;
  private String       m_msgId;
  private long         m_timestamp;
  private String       m_corrId;
  private Destination  m_replyTo;
  private Destination  m_dest;
  private int          m_deliveryMode = DeliveryMode.PERSISTENT;
  private boolean      m_redelivered;
  private String       m_type;
  private long         m_expiration;
  private long         m_deliveryTime;
  private int          m_priority = Message.DEFAULT_PRIORITY;
  private Map          m_props = new HashMap();
  private Object       m_body;

  AQjmsMessage(AQjmsSession sess)
  {
    m_sess = sess;
  }

  /**
   * Hex digits of a message ID, or null.
   */
  static String ByteArraytoString(byte[] bytes)
  {
    return RepConversion.bArray2String(bytes);
  }

  void setBody(Object body)
  {
    m_body = body;
  }

  public String getJMSMessageID() { return m_msgId; }
  public void setJMSMessageID(String id) { m_msgId = id; }
  public long getJMSTimestamp() { return m_timestamp; }
  public void setJMSTimestamp(long t) { m_timestamp = t; }
  public byte[] getJMSCorrelationIDAsBytes()
  {
    return m_corrId == null ? null : m_corrId.getBytes(java.nio.charset.StandardCharsets.UTF_8);
  }
  public void setJMSCorrelationIDAsBytes(byte[] id)
  {
    m_corrId = id == null ? null : new String(id, java.nio.charset.StandardCharsets.UTF_8);
  }
  public void setJMSCorrelationID(String id) { m_corrId = id; }
  public String getJMSCorrelationID() { return m_corrId; }
  public Destination getJMSReplyTo() { return m_replyTo; }
  public void setJMSReplyTo(Destination d) { m_replyTo = d; }
  public Destination getJMSDestination() { return m_dest; }
  public void setJMSDestination(Destination d) { m_dest = d; }
  public int getJMSDeliveryMode() { return m_deliveryMode; }
  public void setJMSDeliveryMode(int mode) { m_deliveryMode = mode; }
  public boolean getJMSRedelivered() { return m_redelivered; }
  public void setJMSRedelivered(boolean r) { m_redelivered = r; }
  public String getJMSType() { return m_type; }
  public void setJMSType(String type) { m_type = type; }
  public long getJMSExpiration() { return m_expiration; }
  public void setJMSExpiration(long e) { m_expiration = e; }
  public long getJMSDeliveryTime() { return m_deliveryTime; }
  public void setJMSDeliveryTime(long t) { m_deliveryTime = t; }
  public int getJMSPriority() { return m_priority; }
  public void setJMSPriority(int p) { m_priority = p; }

  // Properties convert as JMS property values do: through their string form.
  public void clearProperties() { m_props.clear(); }
  public boolean propertyExists(String name) { return m_props.containsKey(name); }
  public boolean getBooleanProperty(String name) { return Boolean.valueOf(getStringProperty(name)); }
  public byte getByteProperty(String name) { return Byte.parseByte(getStringProperty(name)); }
  public short getShortProperty(String name) { return Short.parseShort(getStringProperty(name)); }
  public int getIntProperty(String name) { return Integer.parseInt(getStringProperty(name)); }
  public long getLongProperty(String name) { return Long.parseLong(getStringProperty(name)); }
  public float getFloatProperty(String name)
  {
    return Float.parseFloat(String.valueOf(m_props.get(name)));
  }
  public double getDoubleProperty(String name)
  {
    return Double.parseDouble(String.valueOf(m_props.get(name)));
  }
  public String getStringProperty(String name)
  {
    Object v = m_props.get(name);
    return v == null ? null : v.toString();
  }
  public Object getObjectProperty(String name) { return m_props.get(name); }
  public Enumeration getPropertyNames() { return Collections.enumeration(m_props.keySet()); }
  public void setBooleanProperty(String name, boolean v) { m_props.put(name, Boolean.valueOf(v)); }
  public void setByteProperty(String name, byte v) { m_props.put(name, Byte.valueOf(v)); }
  public void setShortProperty(String name, short v) { m_props.put(name, Short.valueOf(v)); }
  public void setIntProperty(String name, int v) { m_props.put(name, Integer.valueOf(v)); }
  public void setLongProperty(String name, long v) { m_props.put(name, Long.valueOf(v)); }
  public void setFloatProperty(String name, float v) { m_props.put(name, Float.valueOf(v)); }
  public void setDoubleProperty(String name, double v) { m_props.put(name, Double.valueOf(v)); }
  public void setStringProperty(String name, String v) { m_props.put(name, v); }
  public void setObjectProperty(String name, Object v) { m_props.put(name, v); }

  /**
   * Under client acknowledgement, commits the session that dequeued the message; under the
   * other modes the listener worker or the application commits.
   */
  public void acknowledge() throws JMSException
  {
    if (m_sess != null && m_sess.getAcknowledgeMode() == Session.CLIENT_ACKNOWLEDGE)
      m_sess.forceCommit();
  }

  public void clearBody() { m_body = null; }

  public <T> T getBody(Class<T> c) throws JMSException
  {
    if (!isBodyAssignableTo(c))
      throw new MessageFormatException("Payload is not a " + c.getName());
    return c.cast(m_body);
  }

  public boolean isBodyAssignableTo(Class c)
  {
    return m_body == null || c.isInstance(m_body);
  }
}
