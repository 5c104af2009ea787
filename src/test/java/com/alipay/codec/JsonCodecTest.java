package com.alipay.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** A bean goes to JSON text by its fields and comes back with the same values, nested ones included. */
@RunWith(RobolectricTestRunner.class)
public class JsonCodecTest {

    public enum Level { LOW, HIGH }

    public static class Item {
        public String name;
        public int count;
    }

    public static class Order {
        public String id;
        public long amount;
        public Level level;
        public Date created;
        public List<Item> items;
        public String note;
    }

    @Test
    public void beanRoundTrip() throws Exception {
        Item a = new Item();
        a.name = "pen";
        a.count = 2;
        Order order = new Order();
        order.id = "o-1";
        order.amount = 1234567890123L;
        order.level = Level.HIGH;
        order.created = new Date(1700000000000L);
        order.items = Arrays.asList(a);

        String json = JsonEncoder.toJsonString(order);
        JSONObject object = new JSONObject(json);
        assertEquals("HIGH", object.getString("level"));
        assertEquals(false, object.has("note"));

        Order back = (Order) JsonDecoder.parseJson(json, Order.class);
        assertEquals("o-1", back.id);
        assertEquals(1234567890123L, back.amount);
        assertEquals(Level.HIGH, back.level);
        assertEquals(order.created, back.created);
        assertEquals(1, back.items.size());
        assertEquals("pen", back.items.get(0).name);
        assertEquals(2, back.items.get(0).count);
    }

    @Test
    public void primitiveArrayRoundTrip() throws Exception {
        String json = JsonEncoder.toJsonString(new int[] {1, 2, 3});
        assertEquals("[1,2,3]", json);
        assertArrayEquals(new int[] {1, 2, 3}, (int[]) JsonDecoder.parseJson(json, int[].class));
    }

    @Test
    public void simpleValueRoundTrip() throws Exception {
        assertEquals("pen \"a\"", JsonDecoder.parseJson(JsonEncoder.toJsonString("pen \"a\""), String.class));
        assertEquals(42, JsonDecoder.parseJson(JsonEncoder.toJsonString(42), Integer.class));
        assertEquals(1234567890123L, JsonDecoder.parseJson(JsonEncoder.toJsonString(1234567890123L), long.class));
    }
}
