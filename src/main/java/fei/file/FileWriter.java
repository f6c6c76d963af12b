/*
 * Saves a result to a file chosen in a JavaFX save dialog. The chosen file's extension decides the
 * format: each depot's toString text is written either as plain text or as an A4 PDF with a title
 * per depot.
 */
package fei.file;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;

import fei.depo.Depo;
import fei.depo.SaveValueDepos;
import fei.window.ErrDialog;

import java.io.File;
import java.io.FileOutputStream;

import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.io.FilenameUtils;

public class FileWriter {
    /**
     * Set by openFileChooser; it is null when the dialog is cancelled, and save then writes
     * nothing.
     */
    File file;

    public void save(SaveValueDepos best) {
        openFileChooser();
        if(file != null) {
            // getExtension returns the extension without its dot, and the match is case-sensitive,
            // so "TXT" falls through to the error dialog.
            switch (FilenameUtils.getExtension(file.getAbsolutePath())) {
                case "txt" -> writeToTxtFile(best);
                case "pdf" -> writeToPdfFile(best);
                default -> new ErrDialog("Chyba", "Subor nebyl zapsán.");
            }
        }
    }

    public void writeToPdfFile(SaveValueDepos best) {
        Document document = new Document(PageSize.A4);
        try
        {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));
            document.open();
            // The first page is kept even when nothing is added to it, so close does not fail.
            writer.setPageEmpty(false);
            // The Cp1250 encoding covers Central European letters such as the ů in Depo's labels.
            BaseFont baseFont = BaseFont.createFont("Times-Roman", "Cp1250", true);
            Font font = new Font(baseFont, 12, Font.NORMAL);
            Font title = new Font(baseFont, 20, Font.BOLD);
            for (Depo depo : best.getBestValue())
            {
                // Each depot gets a 20-point bold title, then its full text at 12 points.
                document.add(new Paragraph("Depo " + depo.getDepoAddress().getName() + "\n", title));
                document.add(new Paragraph(depo + "\n", font));
            }
        }
        catch (Exception ex)
        {
            new ErrDialog(ex.fillInStackTrace().toString(), ex.fillInStackTrace().getMessage());
        }
        finally {
            // Closing in finally runs even after an error, so the stream opened for the PDF is
            // released.
            document.close();
        }
    }

    private void writeToTxtFile(SaveValueDepos best) {
        // Try-with-resources closes the writer, and an existing file is overwritten rather than
        // appended to.
        try (java.io.FileWriter myWriter = new java.io.FileWriter(file.getAbsolutePath()))
        {
            for (Depo depo : best.getBestValue())
            {
                myWriter.write(depo + "\n");
            }
        }
        catch (Exception ex)
        {
            new ErrDialog(ex.fillInStackTrace().toString(), ex.fillInStackTrace().getMessage());
        }
    }

    private void openFileChooser() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Ulož");
        // The filters only narrow the listing; a name typed with another extension is rejected in
        // save.
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Soubor", "*.txt"),
                new FileChooser.ExtensionFilter("Soubor", "*.pdf")
        );
        file = fileChooser.showSaveDialog(new Stage());
    }
}
