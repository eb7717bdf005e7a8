package net.minecraft;

// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597).
public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    // Stand-in for VertexConsumerProvider.Immediate: hands out one vertex consumer that records nothing.
    public static class class_4598 implements class_4597 {
        private final class_4588 sink = new class_4588.Sink();

        public class_4588 method_73477(class_1921 layer) { return sink; }
    }
}
