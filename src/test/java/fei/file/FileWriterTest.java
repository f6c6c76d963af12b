/*
 * Exports a one-depot result by setting FileWriter.file directly, then reads the files back, using
 * iText's PdfReader and PdfTextExtractor for the page text. A second test writes an empty result
 * and a null one, and checks that both still produce a PDF that opens.
 */
package fei.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import fei.address.Address;
import fei.address.TypeOfPackage;
import fei.depo.Depo;
import fei.depo.SaveValueDepos;
import fei.depo.car.Car;
import fei.depo.car.TypeOfCar;
import fei.window.ErrDialog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Point2D;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export just behind the save chooser: the chosen file is set as the chooser would set it.
 */
class FileWriterTest {
    @TempDir
    Path dir;

    SaveValueDepos best() {
        // The depot name has non-ASCII letters, which the PDF text must keep. Parcel A1 lies 50
        // from the depot (a 30-40-50 triangle), so the route there and back is 100.
        Depo depo = new Depo(new Address("Žďár", new Point2D(0, 0), 0, TypeOfPackage.depo, null));
        depo.addCar(new Car(TypeOfCar.LorryA, 10, 0));
        depo.initCar();
        depo.getAddressesForDepo().add(new Address("A1", new Point2D(30, 40), 2, TypeOfPackage.uncooled, null));
        depo.createRouteWithTW();
        return new SaveValueDepos(new ArrayList<>(List.of(depo)), depo.getFinalLength());
    }

    @Test
    void txtAndPdfHoldEveryDepotOfTheResult() throws Exception {
        SaveValueDepos best = best();
        FileWriter writer = new FileWriter();
        writer.file = dir.resolve("vysledek.txt").toFile();
        // writeToTxtFile is private, so it is reached by reflection.
        Method txt = FileWriter.class.getDeclaredMethod("writeToTxtFile", SaveValueDepos.class);
        txt.setAccessible(true);
        txt.invoke(writer, best);
        String text = Files.readString(writer.file.toPath());
        // The text file holds the depot's string from the result followed by a newline, and that
        // string must list A1 with its size.
        assertEquals(best.getBestValue().get(0) + "\n", text);
        assertTrue(text.contains("nazev: A1, velikost: 2"));

        writer.file = dir.resolve("vysledek.pdf").toFile();
        writer.writeToPdfFile(best);
        PdfReader reader = new PdfReader(writer.file.getPath());
        String pdf = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        // The PDF page begins with a line naming the depot.
        assertTrue(pdf.startsWith("Depo Žďár\nDepo:"), pdf);
        assertTrue(pdf.contains("vzdalenost pro depo: 100.0"), pdf);
    }

    @Test
    void pdfWithNothingToWriteIsStillADocument() throws Exception {
        FileWriter writer = new FileWriter();
        writer.file = dir.resolve("prazdny.pdf").toFile();
        ErrDialog.shown = null;
        // An empty depot list still gives a one-page PDF and reports no error.
        writer.writeToPdfFile(new SaveValueDepos(new ArrayList<>(), 0));
        assertNull(ErrDialog.shown);
        PdfReader reader = new PdfReader(writer.file.getPath());
        assertEquals(1, reader.getNumberOfPages());
        reader.close();

        // Export before any search: the missing result is reported and the file still closes.
        writer.file = dir.resolve("predStartem.pdf").toFile();
        writer.writeToPdfFile(null);
        assertNotNull(ErrDialog.shown);
        // PdfReader throws if the file is not a readable PDF, which fails the test.
        new PdfReader(writer.file.getPath()).close();
    }
}
