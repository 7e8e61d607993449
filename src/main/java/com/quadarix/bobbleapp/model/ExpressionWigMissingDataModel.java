package com.quadarix.bobbleapp.model;

/**
 * One entry of the "stickers" section of getExpressionsWigsInfo: the expressions and wig of a
 * stored sticker.
 */
public class ExpressionWigMissingDataModel {
    public Long stickerId;
    public Long stickerExpressionV2Primary;
    public Long stickerExpressionV2Secondary;
    public Long stickerWig;
}
