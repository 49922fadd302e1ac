/*
 * Payload holding a control code and a URL that SubtitleDecoder assembles from an application
 * table; toString prints both fields in the form Ait(controlCode=...,url=...).
 */
package app.subtitle;

import media.Payload;

import common.StringFormatter;

public final class ControlUrl implements Payload {
    public final int controlCode;
    public final String url;

    public ControlUrl(int controlCode, String url) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public final String toString() {
        return StringFormatter.build(new StringBuilder("Ait(controlCode=").append(this.controlCode).append(",url="), this.url, ")");
    }
}
