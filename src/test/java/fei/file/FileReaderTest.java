/*
 * Calls FileReader's private pointParser by reflection on one semicolon-split row and checks how
 * fields become an Address. The parser's own exception is unwrapped from InvocationTargetException
 * so that assertThrows sees its real type.
 */
package fei.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fei.address.Address;
import fei.address.TypeOfPackage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.LocalTime;

import org.junit.jupiter.api.Test;

/**
 * The row rules behind the address chooser: FileReader hands every row to pointParser.
 */
class FileReaderTest {

    Address parse(String row) throws Exception {
        Method parser = FileReader.class.getDeclaredMethod("pointParser", String[].class);
        parser.setAccessible(true);
        try {
            // The array is cast to Object so that invoke takes it as the single argument instead
            // of spreading it as varargs.
            return (Address) parser.invoke(new FileReader(), (Object) row.split(";"));
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    @Test
    void fieldCountDecidesTheKindOfRow() throws Exception {
        // A leading byte order mark is dropped from the name. Three fields make a depot with value
        // 0 and no time window.
        Address depot = parse("\uFEFFPraha;100;120.5");
        assertEquals("Praha", depot.getName());
        assertEquals(TypeOfPackage.depo, depot.getType());
        assertEquals(0, depot.getValue());
        assertEquals(120.5, depot.getLocation().getY());
        assertNull(depot.getTimeWindow());

        // Five fields make a parcel without a window. S reads as uncooled, CH as cooled and M as
        // frozen.
        Address parcel = parse("A1;150;80;S;5");
        assertEquals(TypeOfPackage.uncooled, parcel.getType());
        assertEquals(5, parcel.getValue());
        assertNull(parcel.getTimeWindow());

        // Seven fields add a window whose decimal hours become clock times, so 8.5 is 08:30.
        Address timed = parse("A2;180;140;CH;3;8.5;12");
        assertEquals(TypeOfPackage.cooled, timed.getType());
        assertEquals(LocalTime.of(8, 30), timed.getTimeWindow().getFrom());
        assertEquals(LocalTime.of(12, 0), timed.getTimeWindow().getTo());
        assertEquals(TypeOfPackage.frozen, parse("A3;60;170;M;4").getType());
    }

    @Test
    void malformedRowsAreRejected() {
        // Four fields match no row kind. An unknown type code and a non-numeric coordinate are
        // rejected too.
        assertEquals("Unexpected value input length!",
                assertThrows(IllegalStateException.class, () -> parse("A1;150;80;S")).getMessage());
        assertEquals("Unexpected value of typeOfPackage!",
                assertThrows(IllegalStateException.class, () -> parse("A1;150;80;X;5")).getMessage());
        assertThrows(NumberFormatException.class, () -> parse("A1;150;osmdesát;S;5"));
    }
}
